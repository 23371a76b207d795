package com.ellatro.utils.common;

/**
 * <p>
 * Binary Encoder interface. Declares byte array decoding.
 * </p>
 * 
 * @see Decoder
 * @see DecoderException
 * 
 */
public interface BinaryEncoder extends Decoder {

    /**
     * 对字节数据进行解码，并返回一个新的字节数据
     * @param source 需要进行解码操作的数据
     * @return 解码后的字节数据
     * @throws DecoderException 字节数据解码失败时抛出
     */
    byte[] decode(byte[] source) throws DecoderException;
}
