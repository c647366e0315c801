/*
 * Stand-in for mmrc's IMediaMetadataRetriever (in.xiandan.mmrc; the library is not served here),
 * written from the app's calls: the type of the retriever handed to a custom data-source callback.
 * The app reads video metadata with android.media.MediaMetadataRetriever directly (MConstant), so
 * no member of this type is called.
 */
package in.xiandan.mmrc;

public interface IMediaMetadataRetriever {
}
