/*
 * Stand-in for mmrc's DataSource (in.xiandan.mmrc.datasource; the library is not served here),
 * written from the app's calls: the type of the media source handed to a custom data-source
 * callback; no member of it is called.
 */
package in.xiandan.mmrc.datasource;

public interface DataSource {
}
