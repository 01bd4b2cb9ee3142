package com.zaltezo.consumermall.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Response envelope shared by every server reply: the status code and its message. Replies with
 * more content are read into subclasses, which add the fields of the "data" part.
 * <p>
 * The server sends the message under the key "extra"; GsonResponseBodyConverter copies both values
 * in from the top level after parsing, and beans parsed straight from a whole reply (for example
 * in AuthTaskObserver) read them here. Serializable so that subclasses can travel in Intents and
 * be written to files.
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 200 and below mean success (see ExceptionConstant.isSuccessCode); 10017 means the login has
     * expired.
     */
    private int code;

    @SerializedName("extra")
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
