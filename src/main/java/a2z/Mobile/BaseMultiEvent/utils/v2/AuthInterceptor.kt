package a2z.Mobile.BaseMultiEvent.utils.v2

import a2z.Mobile.BaseMultiEvent.utils.ServiceLocator
import okhttp3.Interceptor
import okhttp3.Response

/** Sends the API session token with every request, in the header "SessionId". */
class AuthInterceptor : Interceptor {
    /**
     * header() replaces any SessionId already on the request. This runs on OkHttp threads, and
     * sessionId() is synchronized, so a first burst of requests shares one id.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder()
            .header("SessionId", ServiceLocator.instance().sessionId())
            .build())
}
