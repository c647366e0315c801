#!/usr/bin/env bash
# Puts the AARs' classes on the class path and runs Debian's aapt over the app's and the AARs' resources:
# R.java for com.moe.pddaren, every AAR package and com.mm.video, and the resources apk Robolectric reads.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; classes=$target/classes; gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen"
res=(); packages=com.mm.video
for aar in "$aars"/*/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
    done
  fi
  # androidx AARs are here for blankj utilcode's classes; their resources repeat support-compat's names.
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $(basename "$aar") != androidx.* ]]; then
    res+=(-S "$dir/res")
    packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" -J "$gen" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -I "$framework" \
  -F "$target/resources.ap_"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.moe.pddaren
PROPS
