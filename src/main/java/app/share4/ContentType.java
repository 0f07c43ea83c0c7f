/*
 * Names two content kinds: an image or a text.
 */
package app.share4;

public enum ContentType {
    Image,
    Text
}
