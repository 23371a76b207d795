/*
 * A plain checked Exception subtype with no fields of its own beyond the serial version.
 */
package com.ellatro.utils.common;

/**
 * 解码失败时由Decoder抛出
 *
 * @see Decoder
 */
public class DecoderException extends Exception {

	private static final long serialVersionUID = 1L;
}
