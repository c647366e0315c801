/*
 * Builds three lookup tables, once when the class is loaded, that swap emoji characters for
 * one-char replacements, most of them in the Unicode private-use block starting at U+E000.
 * singleEmojiMap is looked up with a whole one-char string. The two surrogate maps are looked up
 * with only the second char of a two-char surrogate pair, so a caller first reads the high half,
 * picks the map that goes with it, then looks up the following char. Every value is one char, so
 * replacing a two-char pair with its value makes the text one char shorter, which matters to any
 * index kept across a replacement.
 */
package com.elritra.ailove.utils;

import java.util.HashMap;
import java.util.Map;

public class Emoji5To4ReplaceUtils {
    /**
     * Keys and values are compared by exact string equality, so a key matches only when the caller
     * passes that character alone as its own string. All three maps are plain HashMaps, so lookups
     * take constant time and their iteration order is not the order the entries are put in below.
     */
    public static Map<String, String> singleEmojiMap;
    // Keyed by the low surrogate of emoji whose high surrogate is 0xD83D (55357)
    public static Map<String, String> emoji55357Map;
    // Keyed by the low surrogate of emoji whose high surrogate is 0xD83C (55356)
    public static Map<String, String> emoji55356Map;

    static {
        // The three builders do not depend on one another, so their order here is free. Java runs
        // this block before any other class can read these fields, so a reader such as
        // EmojiUtils's static block always sees filled maps.
        singleEmojiMap = getSinglesingleEmojiMap();
        emoji55357Map = getEmoji55357Map();
        emoji55356Map = getEmoji55356Map();
    }

    // Maps a pair of regional indicator low surrogates to a single private-use flag code point
    private static Integer getFlagEmojiMap(Integer first, Integer second) {
        // Both arguments must be non-null because each == against an int literal unboxes the
        // Integer, and unboxing null would throw NullPointerException.
        if (first != null && second != null) {
            if (first == 56815 && second == 56821) {
                // The ten recognised pairs give the ten values 58635 to 58644, each exactly once,
                // though not in the order the branches are written.
                return 58635;
            } else if (first == 56816 && second == 56823) {
                return 58644;
            } else if (first == 56808 && second == 56819) {
                return 58643;
            } else if (first == 56826 && second == 56824) {
                return 58636;
            } else if (first == 56811 && second == 56823) {
                return 58637;
            } else if (first == 56810 && second == 56824) {
                return 58641;
            } else if (first == 56814 && second == 56825) {
                return 58639;
            } else if (first == 56823 && second == 56826) {
                return 58642;
            } else if (first == 56812 && second == 56807) {
                return 58640;
            } else {
                // Each test checks an ordered pair, so swapped arguments do not match: (56815,
                // 56821) returns 58635, but (56821, 56815) fails every test and ends here as null.
                // The null arm makes this ternary an Integer, so no unboxing happens on the way
                // out.
                return first == 56809 && second == 56810 ? 58638 : null;
            }
        } else {
            // A null argument and an unmatched pair both yield null, so a caller cannot tell the
            // two cases apart from the result.
            return null;
        }
    }

    /**
     * Returns a new map filled by plain puts. HashMap.put replaces an earlier value, so if a key
     * were listed twice, only its last value would count.
     */
    private static Map<String, String> getSinglesingleEmojiMap() {
        Map<String, String> result = new HashMap();
        result.put("☺", "\ue414");
        result.put("❤", "\ue022");
        result.put("✨", "\ue32e");
        result.put("❕", "\ue337");
        result.put("❔", "\ue336");
        result.put("✊", "\ue010");
        result.put("✌", "\ue011");
        result.put("✋", "\ue012");
        result.put("☝", "\ue00f");
        result.put("☀", "\ue04a");
        result.put("☔", "\ue04b");
        result.put("☁", "\ue049");
        result.put("⛄", "\ue048");
        result.put("⚡", "\ue13d");
        result.put("☎", "\ue009");
        result.put("➿", "\ue211");
        result.put("✂", "\ue313");
        result.put("⚽", "\ue018");
        result.put("⚾", "\ue016");
        result.put("⛳", "\ue014");
        result.put("♠", "\ue20e");
        result.put("♥", "\ue20c");
        result.put("♣", "\ue20f");
        result.put("♦", "\ue20d");
        result.put("〽", "\ue12c");
        result.put("☕", "\ue045");
        result.put("⛪", "\ue037");
        result.put("⛺", "\ue122");
        result.put("⛲", "\ue121");
        result.put("⛵", "\ue01c");
        result.put("✈", "\ue01d");
        result.put("⛽", "\ue03a");
        result.put("⚠", "\ue252");
        result.put("♨", "\ue123");
        result.put("⬆", "\ue232");
        result.put("⬇", "\ue233");
        result.put("⬅", "\ue235");
        result.put("➡", "\ue234");
        result.put("↗", "\ue236");
        result.put("↖", "\ue237");
        result.put("↘", "\ue238");
        result.put("↙", "\ue239");
        result.put("◀", "\ue23b");
        result.put("▶", "\ue23a");
        result.put("⏪", "\ue23d");
        result.put("⏩", "\ue23c");
        result.put("♿", "\ue20a");
        result.put("㊙", "\ue315");
        result.put("㊗", "\ue30d");
        result.put("✳", "\ue206");
        result.put("✴", "\ue205");
        result.put("♈", "\ue23f");
        result.put("♉", "\ue240");
        result.put("♊", "\ue241");
        result.put("♋", "\ue242");
        result.put("♌", "\ue243");
        result.put("♍", "\ue244");
        result.put("♎", "\ue245");
        result.put("♏", "\ue246");
        result.put("♐", "\ue247");
        result.put("♑", "\ue248");
        result.put("♒", "\ue249");
        result.put("♓", "\ue24a");
        result.put("⛎", "\ue24b");
        result.put("⭕", "\ue332");
        result.put("❌", "\ue333");
        // ©, ® and ™ map to themselves, so a replacement leaves them unchanged. Because they are
        // keys, they still count as emoji in EmojiUtils.emojiCharList.
        result.put("©", "©");
        result.put("®", "®");
        result.put("™", "™");
        return result;
    }

    private static Map<String, String> getEmoji55357Map() {
        Map<String, String> result = new HashMap();
        result.put("\ude04", "\ue415");
        result.put("\ude0a", "\ue056");
        result.put("\ude03", "\ue057");
        result.put("\ude09", "\ue405");
        result.put("\ude0d", "\ue106");
        result.put("\ude18", "\ue418");
        result.put("\ude1a", "\ue417");
        result.put("\ude33", "\ue40d");
        result.put("\ude0c", "\ue40a");
        result.put("\ude01", "\ue404");
        result.put("\ude1c", "\ue105");
        result.put("\ude1d", "\ue409");
        result.put("\ude12", "\ue40e");
        result.put("\ude0f", "\ue402");
        result.put("\ude13", "\ue108");
        result.put("\ude14", "\ue403");
        result.put("\ude1e", "\ue058");
        result.put("\ude16", "\ue407");
        result.put("\ude25", "\ue401");
        result.put("\ude30", "\ue40f");
        result.put("\ude28", "\ue40b");
        result.put("\ude23", "\ue406");
        result.put("\ude22", "\ue413");
        result.put("\ude2d", "\ue411");
        result.put("\ude02", "\ue412");
        result.put("\ude32", "\ue410");
        result.put("\ude31", "\ue107");
        result.put("\ude20", "\ue059");
        result.put("\ude21", "\ue416");
        result.put("\ude2a", "\ue408");
        result.put("\ude37", "\ue40c");
        result.put("\udc7f", "\ue11a");
        result.put("\udc7d", "\ue10c");
        result.put("\udc9b", "\ue32c");
        result.put("\udc99", "\ue32a");
        result.put("\udc9c", "\ue32d");
        result.put("\udc97", "\ue328");
        result.put("\udc9a", "\ue32b");
        result.put("\udc94", "\ue023");
        result.put("\udc93", "\ue327");
        result.put("\udc98", "\ue329");
        result.put("\udca2", "\ue334");
        result.put("\udca4", "\ue13c");
        result.put("\udca8", "\ue330");
        result.put("\udca6", "\ue331");
        result.put("\udd25", "\ue11d");
        result.put("\udca9", "\ue05a");
        result.put("\udc4d", "\ue00e");
        result.put("\udc4e", "\ue421");
        result.put("\udc4c", "\ue420");
        result.put("\udc4a", "\ue00d");
        result.put("\udc4b", "\ue41e");
        result.put("\udc50", "\ue422");
        result.put("\udc46", "\ue22e");
        result.put("\udc47", "\ue22f");
        result.put("\udc49", "\ue231");
        result.put("\udc48", "\ue230");
        result.put("\ude4c", "\ue427");
        result.put("\ude4f", "\ue41d");
        result.put("\udc4f", "\ue41f");
        result.put("\udcaa", "\ue14c");
        result.put("\udeb6", "\ue201");
        result.put("\udc6b", "\ue428");
        result.put("\udc83", "\ue51f");
        result.put("\udc6f", "\ue429");
        result.put("\ude46", "\ue424");
        result.put("\ude45", "\ue423");
        result.put("\udc81", "\ue253");
        result.put("\ude47", "\ue426");
        result.put("\udc8f", "\ue111");
        result.put("\udc91", "\ue425");
        result.put("\udc86", "\ue31e");
        result.put("\udc87", "\ue31f");
        result.put("\udc85", "\ue31d");
        result.put("\udc66", "\ue001");
        result.put("\udc67", "\ue002");
        result.put("\udc69", "\ue005");
        result.put("\udc68", "\ue004");
        result.put("\udc76", "\ue51a");
        result.put("\udc75", "\ue519");
        result.put("\udc74", "\ue518");
        result.put("\udc71", "\ue515");
        result.put("\udc72", "\ue516");
        result.put("\udc73", "\ue517");
        result.put("\udc77", "\ue51b");
        result.put("\udc6e", "\ue152");
        result.put("\udc7c", "\ue04e");
        result.put("\udc78", "\ue51c");
        result.put("\udc82", "\ue51e");
        result.put("\udc80", "\ue11c");
        result.put("\udc63", "\ue536");
        result.put("\udc8b", "\ue003");
        result.put("\udc44", "\ue41c");
        result.put("\udc42", "\ue41b");
        result.put("\udc40", "\ue419");
        result.put("\udc43", "\ue41a");
        result.put("\udc31", "\ue04f");
        result.put("\udc36", "\ue052");
        result.put("\udc2d", "\ue053");
        result.put("\udc39", "\ue524");
        result.put("\udc30", "\ue52c");
        result.put("\udc3a", "\ue52a");
        result.put("\udc38", "\ue531");
        result.put("\udc2f", "\ue050");
        result.put("\udc28", "\ue527");
        result.put("\udc3b", "\ue051");
        result.put("\udc37", "\ue10b");
        result.put("\udc2e", "\ue52b");
        result.put("\udc17", "\ue52f");
        result.put("\udc35", "\ue109");
        result.put("\udc12", "\ue528");
        result.put("\udc34", "\ue01a");
        result.put("\udc0e", "\ue134");
        result.put("\udc2b", "\ue530");
        result.put("\udc11", "\ue529");
        result.put("\udc18", "\ue526");
        result.put("\udc0d", "\ue52d");
        result.put("\udc26", "\ue521");
        result.put("\udc24", "\ue523");
        result.put("\udc14", "\ue52e");
        result.put("\udc27", "\ue055");
        result.put("\udc1b", "\ue525");
        result.put("\udc19", "\ue10a");
        result.put("\udc20", "\ue522");
        result.put("\udc1f", "\ue019");
        result.put("\udc33", "\ue054");
        result.put("\udc2c", "\ue520");
        result.put("\udc90", "\ue306");
        result.put("\udc1a", "\ue441");
        result.put("\udc9d", "\ue437");
        result.put("\udc7b", "\ue11b");
        result.put("\udd14", "\ue325");
        result.put("\udcbf", "\ue126");
        result.put("\udcc0", "\ue127");
        result.put("\udcf7", "\ue008");
        result.put("\udcbb", "\ue00c");
        result.put("\udcfa", "\ue12a");
        result.put("\udcf1", "\ue00a");
        result.put("\udce0", "\ue00b");
        result.put("\udcbd", "\ue316");
        result.put("\udcfc", "\ue129");
        result.put("\udd0a", "\ue141");
        result.put("\udce2", "\ue142");
        result.put("\udce3", "\ue317");
        result.put("\udcfb", "\ue128");
        result.put("\udce1", "\ue14b");
        result.put("\udd0d", "\ue114");
        result.put("\udd13", "\ue145");
        result.put("\udd12", "\ue144");
        result.put("\udd11", "\ue03f");
        result.put("\udd28", "\ue116");
        result.put("\udca1", "\ue10f");
        result.put("\udcf2", "\ue104");
        result.put("\udce9", "\ue103");
        result.put("\udceb", "\ue101");
        result.put("\udcee", "\ue102");
        result.put("\udec0", "\ue13f");
        result.put("\udebd", "\ue140");
        result.put("\udcba", "\ue11f");
        result.put("\udcb0", "\ue12f");
        result.put("\udd31", "\ue031");
        result.put("\udeac", "\ue30e");
        result.put("\udca3", "\ue311");
        result.put("\udd2b", "\ue113");
        result.put("\udc8a", "\ue30f");
        result.put("\udc89", "\ue13b");
        result.put("\udc7e", "\ue12b");
        result.put("\udcdd", "\ue301");
        result.put("\udcd6", "\ue148");
        result.put("\udc5f", "\ue007");
        result.put("\udc61", "\ue31a");
        result.put("\udc60", "\ue13e");
        result.put("\udc62", "\ue31b");
        result.put("\udc55", "\ue006");
        result.put("\udc54", "\ue302");
        result.put("\udc57", "\ue319");
        result.put("\udc58", "\ue321");
        result.put("\udc59", "\ue322");
        result.put("\udc51", "\ue10e");
        result.put("\udc52", "\ue318");
        result.put("\udcbc", "\ue11e");
        result.put("\udc5c", "\ue323");
        result.put("\udc84", "\ue31c");
        result.put("\udc8d", "\ue034");
        result.put("\udc8e", "\ue035");
        result.put("\udc92", "\ue43d");
        result.put("\uddfc", "\ue509");
        result.put("\uddfb", "\ue03b");
        result.put("\uddfd", "\ue51d");
        result.put("\udea2", "\ue202");
        result.put("\udea4", "\ue135");
        result.put("\ude80", "\ue10d");
        result.put("\udeb2", "\ue136");
        result.put("\ude99", "\ue42e");
        result.put("\ude97", "\ue01b");
        result.put("\ude95", "\ue15a");
        result.put("\ude8c", "\ue159");
        result.put("\ude93", "\ue432");
        result.put("\ude92", "\ue430");
        result.put("\ude91", "\ue431");
        result.put("\ude9a", "\ue42f");
        result.put("\ude83", "\ue01e");
        result.put("\ude89", "\ue039");
        result.put("\ude84", "\ue435");
        result.put("\ude85", "\ue01f");
        result.put("\udea5", "\ue14e");
        result.put("\udea7", "\ue137");
        result.put("\udd30", "\ue209");
        result.put("\ude8f", "\ue150");
        result.put("\udc88", "\ue320");
        result.put("\udd1d", "\ue24c");
        result.put("\udcf6", "\ue20b");
        result.put("\udebb", "\ue151");
        result.put("\udeb9", "\ue138");
        result.put("\udeba", "\ue139");
        result.put("\udebc", "\ue13a");
        result.put("\udead", "\ue208");
        result.put("\ude87", "\ue434");
        result.put("\udebe", "\ue309");
        result.put("\udd1e", "\ue207");
        result.put("\udc9f", "\ue204");
        result.put("\udcf3", "\ue250");
        result.put("\udcf4", "\ue251");
        result.put("\udcb9", "\ue14a");
        result.put("\udcb1", "\ue149");
        result.put("\udd2f", "\ue23e");
        result.put("\udd32", "\ue21a");
        result.put("\udd34", "\ue219");
        result.put("\udd33", "\ue21b");
        result.put("\udd5b", "\ue02f");
        result.put("\udd50", "\ue024");
        result.put("\udd51", "\ue025");
        result.put("\udd52", "\ue026");
        result.put("\udd53", "\ue027");
        result.put("\udd54", "\ue028");
        result.put("\udd55", "\ue029");
        result.put("\udd56", "\ue02a");
        result.put("\udd57", "\ue02b");
        result.put("\udd58", "\ue02c");
        result.put("\udd59", "\ue02d");
        result.put("\udd5a", "\ue02e");
        return result;
    }

    private static Map<String, String> getEmoji55356Map() {
        Map<String, String> result = new HashMap();
        result.put("\udf1f", "\ue335");
        result.put("\udfb6", "\ue326");
        result.put("\udfb5", "\ue03e");
        result.put("\udfc3", "\ue115");
        result.put("\udf19", "\ue04c");
        result.put("\udf00", "\ue443");
        result.put("\udf0a", "\ue43e");
        result.put("\udf38", "\ue030");
        result.put("\udf37", "\ue304");
        result.put("\udf40", "\ue110");
        result.put("\udf39", "\ue032");
        result.put("\udf3b", "\ue305");
        result.put("\udf3a", "\ue303");
        result.put("\udf41", "\ue118");
        result.put("\udf43", "\ue447");
        result.put("\udf42", "\ue119");
        result.put("\udf34", "\ue307");
        result.put("\udf35", "\ue308");
        result.put("\udf3e", "\ue444");
        result.put("\udf8d", "\ue436");
        result.put("\udf8e", "\ue438");
        result.put("\udf92", "\ue43a");
        result.put("\udf93", "\ue439");
        result.put("\udf8f", "\ue43b");
        result.put("\udf86", "\ue117");
        result.put("\udf87", "\ue440");
        result.put("\udf90", "\ue442");
        result.put("\udf91", "\ue446");
        result.put("\udf83", "\ue445");
        result.put("\udf85", "\ue448");
        result.put("\udf84", "\ue033");
        result.put("\udf81", "\ue112");
        result.put("\udf89", "\ue312");
        result.put("\udf88", "\ue310");
        result.put("\udfa5", "\ue03d");
        result.put("\udfc8", "\ue42b");
        result.put("\udfc0", "\ue42a");
        result.put("\udfbe", "\ue015");
        result.put("\udfb1", "\ue42c");
        result.put("\udfca", "\ue42d");
        result.put("\udfc4", "\ue017");
        result.put("\udfbf", "\ue013");
        result.put("\udfc6", "\ue131");
        result.put("\udfaf", "\ue130");
        result.put("\udc04", "\ue12d");
        result.put("\udfac", "\ue324");
        result.put("\udfa8", "\ue502");
        result.put("\udfa4", "\ue03c");
        result.put("\udfa7", "\ue30a");
        result.put("\udfba", "\ue042");
        result.put("\udfb7", "\ue040");
        result.put("\udfb8", "\ue041");
        result.put("\udf80", "\ue314");
        result.put("\udfa9", "\ue503");
        result.put("\udf02", "\ue43c");
        result.put("\udf75", "\ue338");
        result.put("\udf7a", "\ue047");
        result.put("\udf7b", "\ue30c");
        result.put("\udf78", "\ue044");
        result.put("\udf76", "\ue30b");
        result.put("\udf74", "\ue043");
        result.put("\udf54", "\ue120");
        result.put("\udf5f", "\ue33b");
        result.put("\udf5d", "\ue33f");
        result.put("\udf5b", "\ue341");
        result.put("\udf71", "\ue34c");
        result.put("\udf63", "\ue344");
        result.put("\udf59", "\ue342");
        result.put("\udf58", "\ue33d");
        result.put("\udf5a", "\ue33e");
        result.put("\udf5c", "\ue340");
        result.put("\udf72", "\ue34d");
        result.put("\udf5e", "\ue339");
        result.put("\udf73", "\ue147");
        result.put("\udf62", "\ue343");
        result.put("\udf61", "\ue33c");
        result.put("\udf66", "\ue33a");
        result.put("\udf67", "\ue43f");
        result.put("\udf82", "\ue34b");
        result.put("\udf70", "\ue046");
        result.put("\udf4e", "\ue345");
        result.put("\udf4a", "\ue346");
        result.put("\udf49", "\ue348");
        result.put("\udf53", "\ue347");
        result.put("\udf46", "\ue34a");
        result.put("\udf45", "\ue349");
        result.put("\udfe0", "\ue036");
        result.put("\udfeb", "\ue157");
        result.put("\udfe2", "\ue038");
        result.put("\udfe3", "\ue153");
        result.put("\udfe5", "\ue155");
        result.put("\udfe6", "\ue14d");
        result.put("\udfea", "\ue156");
        result.put("\udfe9", "\ue501");
        result.put("\udfe8", "\ue158");
        result.put("\udfec", "\ue504");
        result.put("\udf07", "\ue44a");
        result.put("\udf06", "\ue146");
        result.put("\udfe7", "\ue50a");
        result.put("\udfef", "\ue505");
        result.put("\udff0", "\ue506");
        result.put("\udfed", "\ue508");
        result.put("\udf04", "\ue04d");
        result.put("\udf05", "\ue449");
        result.put("\udf03", "\ue44b");
        result.put("\udf08", "\ue44c");
        result.put("\udfa1", "\ue124");
        result.put("\udfa2", "\ue433");
        result.put("\udfab", "\ue125");
        result.put("\udfb0", "\ue133");
        result.put("\udfc1", "\ue132");
        result.put("\udf8c", "\ue143");
        result.put("\udd97", "\ue24d");
        result.put("\udd95", "\ue212");
        result.put("\udd99", "\ue213");
        result.put("\udd92", "\ue214");
        result.put("\udfa6", "\ue507");
        result.put("\ude01", "\ue203");
        result.put("\ude35", "\ue22a");
        result.put("\ude33", "\ue22b");
        result.put("\ude50", "\ue226");
        result.put("\ude39", "\ue227");
        result.put("\ude2f", "\ue22c");
        result.put("\ude3a", "\ue22d");
        result.put("\ude36", "\ue215");
        result.put("\ude1a", "\ue216");
        result.put("\ude37", "\ue217");
        result.put("\ude38", "\ue218");
        result.put("\ude02", "\ue228");
        result.put("\udd7f", "\ue14f");
        result.put("\udd94", "\ue229");
        result.put("\udd9a", "\ue12e");
        result.put("\udd70", "\ue532");
        result.put("\udd71", "\ue533");
        result.put("\udd8e", "\ue534");
        result.put("\udd7e", "\ue535");
        return result;
    }
}
