/*
 * Feeds single errors through RxErrorUtils.errorHandler and checks the ApiException that comes
 * out, then checks the response mapper on a success envelope and a failure envelope.
 */
package com.pelrirex.api.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import exception.NotLoggedInException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.HttpException;
import rx.Observable;
import rx.observers.TestSubscriber;

/** Every job's error path: each Throwable becomes one ApiException with its code and message. */
public class RxErrorUtilsTest {

    private static ApiException mapped(Throwable error) {
        TestSubscriber<Object> subscriber = new TestSubscriber<>();
        // The cast throws ClassCastException if the handler emits anything but an ApiException,
        // and get(0) fails if no error comes out.
        Observable.error(error).onErrorResumeNext(RxErrorUtils.errorHandler()).subscribe(subscriber);
        return (ApiException) subscriber.getOnErrorEvents().get(0);
    }

    private static void assertMapped(Throwable error, int code, String msg) {
        ApiException e = mapped(error);
        assertEquals(code, e.code);
        assertEquals(msg, e.msg);
    }

    @Test
    public void mapsEachErrorToItsCodeAndMessage() {
        // Unknown hosts and JSON parse errors give 65800 with their own message. Timeouts and
        // refused connections give 65796 with a fixed text, and NotLoggedInException gives 65793
        // with a fixed text. MalformedJsonException gives 65792 with its own message, and the
        // IllegalStateException gives 65792 with a fixed text.
        assertMapped(new UnknownHostException("no host"), 65800, "no host");
        assertMapped(new JsonParseException("bad json"), 65800, "bad json");
        assertMapped(new SocketTimeoutException(), 65796, "连接超时...");
        assertMapped(new ConnectException(), 65796, "连接超时...");
        assertMapped(new NotLoggedInException(), 65793, "好像断网啦~");
        assertMapped(new MalformedJsonException("malformed"), 65792, "malformed");
        assertMapped(new IllegalStateException("x"), 65792, "网络不给力");
        // Retrofit's Response.error needs a code of 400 or more, and the HTTP status itself
        // becomes the ApiException code.
        retrofit2.Response<Object> notFound = retrofit2.Response.error(404,
                ResponseBody.create(MediaType.parse("text/plain"), ""));
        assertEquals(404, mapped(new HttpException(notFound)).code);
    }

    @Test
    public void apiExceptionPassesThroughUnchanged() {
        ApiException original = new ApiException(-2002, "未认证");
        // assertSame checks for the same instance, not a copy with equal fields.
        assertSame(original, mapped(original));
    }

    @Test
    public void envelopeSuccessEmitsDataAndFailureCarriesCodeAndMessage() {
        Response<String> ok = new Response<>();
        // Code 0 counts as success and emits data. A nonzero code, here -105, becomes an
        // ApiException with the envelope's code and msg.
        ok.code = 0;
        ok.data = "payload";
        TestSubscriber<Object> okSubscriber = new TestSubscriber<>();
        Observable.just(ok).flatMap(RxErrorUtils.newResponseMapper()).subscribe(okSubscriber);
        okSubscriber.assertValue("payload");

        Response<String> failed = new Response<>();
        failed.code = -105;
        failed.msg = "expired";
        TestSubscriber<Object> failSubscriber = new TestSubscriber<>();
        Observable.just(failed).flatMap(RxErrorUtils.newResponseMapper()).subscribe(failSubscriber);
        ApiException e = (ApiException) failSubscriber.getOnErrorEvents().get(0);
        assertEquals(-105, e.code);
        assertEquals("expired", e.msg);
    }
}
