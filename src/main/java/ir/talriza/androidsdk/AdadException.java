/*
 * Unchecked exception type for the SDK, whose constructors pass their arguments straight to
 * RuntimeException.
 */
package ir.talriza.androidsdk;

public class AdadException extends RuntimeException {

    public AdadException(){
        super();
    }

    public AdadException(String message){
        super(message);
    }

    public AdadException(String message, Throwable cause){
        super(message, cause);
    }

    public AdadException(Throwable cause){
        super(cause);
    }

    public AdadException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
