package ir.talriza.client.reborn;

/**
 * Thrown when an unknown error happens, check {@link Exception#getMessage() } for more details about the error.
 */

public final class AdadException extends RuntimeException {
	/**
	 * Defaults to 0, which the constructors that take no code leave unchanged.
	 */
	private int code = 0;

	public AdadException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Only the constructors that take a code can make getCode return something other than 0.
	 */
	public AdadException(int code, String detailMessage) {
		super(detailMessage);
		this.code = code;
	}

	public AdadException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public AdadException(int code, String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
		this.code = code;
	}

	/**
	 * @return Returns the code of the error.
	 */
	public int getCode() {
		return code;
	}
}
