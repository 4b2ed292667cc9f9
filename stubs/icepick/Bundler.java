// Stand-in for Icepick's Bundler (icepick is not served): a custom way to store one field type, keyed by field name in a helper's map.
package icepick;

public interface Bundler<T> {
}
