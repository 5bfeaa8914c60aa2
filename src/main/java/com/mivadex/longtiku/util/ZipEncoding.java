package com.mivadex.longtiku.util;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Simple abstraction for encoding and decoding Zip specific data.
 */
interface ZipEncoding
{
   /**
    * Check, whether the given string may be losslessly encoded using this
    * encoding.
    * 
    * @param name
    *            A file name or ZIP comment.
    * @return Whether the given name may be encoded with out any losses.
    */
   boolean canEncode(String name);

   /**
    * Encode a file name or a comment to a byte array suitable for storing it to
    * a serialized zip entry.
    * 
    * @param name
    *            A file name or ZIP comment.
    * @return A byte buffer with a backing array containing the
    *         encoded name.
    * @throws IOException
    *             On encoder failure.
    */
   ByteBuffer encode(String name) throws IOException;

   /**
    * Decode file name or comment.
    * 
    * @param data
    *            The byte data to decode.
    * @return A file name or comment string.
    * @throws IOException
    *             On decoder failure.
    */
   String decode(byte[] data) throws IOException;
}
