// Replacement for the Luban image compression library (top.zibin.luban): the filter.
package top.zibin.luban;

/** False leaves the file at that path uncompressed. */
public interface CompressionPredicate {

    boolean apply(String path);
}
