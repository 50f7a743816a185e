package ph.talrolor.imageslideshowmaker.utils;

/**
 * Would turn the app's hidden strings (the online music list's address) back into bytes. They are
 * not decoded here: there is no decoder and no key, every call refuses, and the online music list
 * stays empty.
 */
public class TextCodec {

    public byte[] transform(String encoded) {
        throw new UnsupportedOperationException("hidden strings are not decoded");
    }
}
