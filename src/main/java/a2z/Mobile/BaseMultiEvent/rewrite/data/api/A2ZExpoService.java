package a2z.Mobile.BaseMultiEvent.rewrite.data.api;

import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.Buzz;
import a2z.Mobile.BaseMultiEvent.rewrite.data.api.model.ExpoResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * The event's expo web service (Retrofit with RxJava2), relative to AppDataStore "BaseUrl".
 */
public interface A2ZExpoService
{
	/** The event's buzz (news) items in data.result.items, their total in data.result.count. */
	@GET("getBuzz/{eventId}")
	Observable<ExpoResponse<List<Buzz>>> getBuzzForEventRx(@Path("eventId") String eventId);

	/** The contact's peer-connect page in data.payload.url. */
	@GET("getPeerConnectURL/{sessionId}/{eventId}/{contactId}")
	Observable<ExpoResponse> getP2PURLRx(@Path("sessionId") String sessionId,
			@Path("eventId") String externalEventId, @Path("contactId") String contactId);

	/** The contact's leaderboard page in data.payload.url. */
	@GET("getLeaderboardURL/{sessionId}/{eventId}/{contactId}")
	Observable<ExpoResponse> getLeaderboardURLRx(@Path("sessionId") String sessionId,
			@Path("eventId") String externalEventId, @Path("contactId") String contactId);

	/**
	 * Registers an attendee; emits the service's reply text (a welcome, or the refusal of an e-mail
	 * address that is already registered).
	 */
	@FormUrlEncoded
	@POST("registerAttendee")
	Observable<String> register(@Field("FirstName") String firstName, @Field("LastName") String lastName,
			@Field("Email") String email, @Field("Password") String password);
}
