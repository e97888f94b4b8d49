// Stand-in for the QQ sign-in service: an error answer.
package com.tencent.tauth;

/**
 * Only errorMessage here; Tencent's UiError also carries errorCode and errorDetail.
 */
public class UiError {
	public final String errorMessage;

	UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
