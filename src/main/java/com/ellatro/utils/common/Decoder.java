package com.ellatro.utils.common;

/**
 * <p>
 * Provides the highest level of abstraction for Decoders.
 * </p>
 * 
 */
public interface Decoder {

    /**
     * 对某些数据进行解码，返回被解码后的对象
     * @param source 需要进行解码操作的数据
     * @return 被解码后的数据
     * @throws DecoderException 当解码过程出现问题时抛出
     */
    public Object decode(Object source) throws DecoderException;
}
