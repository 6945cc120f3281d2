/*
 * Checked error thrown by MpkParser; only this package can construct it.
 */
package com.braranex.veloDev.common.mpk_parser;

public class MpkParserException extends Throwable {

    MpkParserException(String message) {
        super(message);
    }
}
