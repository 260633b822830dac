/*
 * Declares Retrofit endpoints for user accounts, sign-in and OTP checks, invitations, device
 * tokens, subscription SDK tokens and map lookups; Retrofit builds the implementation from the
 * annotations, so each method only describes one HTTP request. Paths that begin with a slash
 * resolve against the host of the configured base URL, while the absolute map URLs and the @Url
 * parameters replace it. Most methods return ServiceCall, which requires a matching call adapter
 * on the Retrofit builder; postRequest and updateNewFirebaseToken return a plain Retrofit Call.
 */
package com.brimebex.connectedcar.service.interfaces;

import com.brimebex.connectedcar.entities.LannoTixData;
import com.brimebex.connectedcar.entities.User;
import com.brimebex.connectedcar.entities.UserEntity;
import com.brimebex.connectedcar.responses.ChangePhoneNumberResponse;
import com.brimebex.connectedcar.responses.DirectionResponse;
import com.brimebex.connectedcar.responses.EmergencyContactsResponse;
import com.brimebex.connectedcar.responses.GuidanceResponse;
import com.brimebex.connectedcar.responses.RoleFeatureResponse;
import com.brimebex.connectedcar.responses.StringResponse;
import com.brimebex.connectedcar.responses.SubscriptionSdkTokenResponse;
import com.brimebex.connectedcar.responses.UserResponse;
import com.brimebex.connectedcar.service.body.AppLanguageBody;
import com.brimebex.connectedcar.service.body.BodyChangePhoneNumber;
import com.brimebex.connectedcar.service.body.ContactUsBody;
import com.brimebex.connectedcar.service.body.DeviceTokenBody;
import com.brimebex.connectedcar.service.body.InviteUserBody;
import com.brimebex.connectedcar.service.body.LogoutBody;
import com.brimebex.connectedcar.service.body.OTPBody;
import com.brimebex.connectedcar.service.body.LannoTixDataBody;
import com.brimebex.connectedcar.service.body.RefreshTokenForm;
import com.brimebex.connectedcar.service.body.SignInBodyForm;
import com.brimebex.connectedcar.service.body.UserAlertBody;
import com.brimebex.connectedcar.service.body.UserUpdateBody;

import d.f.a.service.ServiceCall;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface UserService
{
    // Users
    @PUT("/api/v1/Users/{userId}")
    ServiceCall<UserEntity> updateUser(@Path("userId") String userId, @Body UserUpdateBody body);

    @GET("/api/v1/Users/{userId}")
    ServiceCall<UserEntity> GetUser(@Path("userId") String userId);

    @GET("/api/v1/Users")
    ServiceCall<UserResponse> GetUsers();

    /**
     * The ids string is placed in the path segment here, while DeleteInvitedUser sends its ids as
     * a query parameter; the caller builds the string in whatever form the server expects.
     */
    @DELETE("/api/v1/Users/{userIds}")
    ServiceCall<UserEntity> DeleteUser(@Path("userIds") String userIds);

    @DELETE("/api/v1/Users/invitedUser")
    ServiceCall<UserEntity> DeleteInvitedUser(@Query("userIds") String userIds);

    @GET("/api/v1/Users/Inviter")
    ServiceCall<UserEntity> GetParentHHUser();

    @POST("/api/v3/invite")
    ServiceCall<StringResponse> InviteUser(@Body InviteUserBody body);

    @GET("/api/v1/Users/UserInvites")
    ServiceCall<UserResponse> GetInvitedUsers();

    @PUT("/api/v1/Users/VehicleAlertSettings")
    ServiceCall<StringResponse> SaveVehicleAlertSettings(@Body UserAlertBody body);

    // Auth
    @POST("/api/v2/login")
    ServiceCall<ChangePhoneNumberResponse> signIn(@Body SignInBodyForm body, @Query("provider") String provider);

    /**
     * Both verifyotp methods post to the same URL; the declared return type alone decides how the
     * reply is converted, User here and UserEntity in the phone-change variant, which also sends
     * no provider parameter.
     */
    @POST("/api/v2/verifyotp")
    ServiceCall<User> VerifySignOTP(@Query("provider") String provider, @Query("token") String token,
                                    @Body OTPBody body);

    @POST("/api/v2/verifyotp")
    ServiceCall<UserEntity> VerifyOTPChangePhoneNumber(@Query("token") String token,
                                                       @Body OTPBody body);

    @POST
    ServiceCall<User> RefreshToken(@Url String url, @Body RefreshTokenForm body);

    /**
     * "paymentApi" has no leading slash, so it resolves relative to the base URL's own path rather
     * than the host root, and the fixed header sets the JSON content type.
     */
    @Headers("Content-Type: application/json")
    @POST("paymentApi")
    Call<LannoTixData> postRequest(@Body LannoTixDataBody body);

    /**
     * The int type is written as its decimal string; converting the reply to String needs a
     * converter on the builder that can produce one.
     */
    @POST
    ServiceCall<String> checkPinLock(@Url String url, @Query("sn") String serialNumber, @Query("type") int type, @Query("pin") String pin);

    @PUT("/api/v1/Users/UpdateUserDeviceToken")
    ServiceCall<StringResponse> updateDeviceToken(@Body DeviceTokenBody body);

    @PUT("/api/v1/Users/RemoveUserDeviceToken")
    ServiceCall<StringResponse> removeDeviceToken(@Body DeviceTokenBody body);

    @PUT("/api/v1/Users/language")
    ServiceCall<StringResponse> putAppLanguage(@Body AppLanguageBody body);

    /**
     * Same request as checkPinLock with an extra puk query parameter, again sent to a
     * caller-supplied URL.
     */
    @POST
    ServiceCall<String> checkPUKLock(@Url String url, @Query("sn") String serialNumber, @Query("type") int type, @Query("pin") String pin,
                                     @Query("puk") String puk);

    /**
     * Same path as updateDeviceToken but sent with POST instead of PUT, and it returns a plain
     * Call that the caller executes or enqueues itself.
     */
    @POST("/api/v1/Users/UpdateUserDeviceToken")
    Call<StringResponse> updateNewFirebaseToken(@Body DeviceTokenBody body);

    @GET("/api/v1/accounts/rolefeatures")
    ServiceCall<RoleFeatureResponse> GetRoleFeatures();

    @POST("/api/v1/accounts/ChangePhoneNo")
    ServiceCall<ChangePhoneNumberResponse> ChangePhoneNumber(@Body BodyChangePhoneNumber body);

    @POST
    ServiceCall<String> LogoutUser(@Url String url, @Body LogoutBody body);

    @POST("/api/v1/ContactUs")
    ServiceCall<StringResponse> ContactUs(@Body ContactUsBody body);

    /**
     * Both values fill path segments and lang becomes a query, e.g. 42, "abc", "en" gives
     * /api/v1/Subscriptions/42/sdktoken/abc?lang=en.
     */
    @GET("/api/v1/Subscriptions/{vehiclesDeviceId}/sdktoken/{sdk_device_id}")
    ServiceCall<SubscriptionSdkTokenResponse> getSdkToken(
            @Path("vehiclesDeviceId") int vehiclesDeviceId,
            @Path("sdk_device_id") String sdkDeviceId,
            @Query("lang") String lang);

    @GET("https://maps.googleapis.com/maps/api/directions/json" + "?sensor=false&alternative=false&key=" + "YOUR_GOOGLE_API_KEY")
    ServiceCall<DirectionResponse> GetDirections(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("waypoints") String waypoints,
            @Query("language") String currentLang
    );

    /**
     * Overload without waypoints, producing the same request minus that parameter.
     */
    @GET("https://maps.googleapis.com/maps/api/directions/json" + "?sensor=false&alternative=false&key=" + "YOUR_GOOGLE_API_KEY")
    ServiceCall<DirectionResponse> GetDirections(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("language") String currentLang);

    @GET("/api/v1/Customers/emergencyContacts")
    ServiceCall<EmergencyContactsResponse> FetchEmergencyContactsList();

    /**
     * Each map entry becomes one query parameter after rankby=distance; Retrofit rejects a map
     * containing a null key or value.
     */
    @GET("https://maps.googleapis.com/maps/api/place/nearbysearch/json?rankby=distance")
    ServiceCall<GuidanceResponse> FetchGuidance(@QueryMap Map<String, String> params);
}
