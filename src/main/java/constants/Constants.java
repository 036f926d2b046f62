/*
 * Empty interface; it declares no constants or methods for implementers to inherit.
 */
package constants;

public interface Constants {
}
