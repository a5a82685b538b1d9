package api;

import models.UploadResult;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The app's server calls. Each one is a POST to the base URL the caller gives (G.SERVER_URL plus a
 * path), naming what it asks for in the field "action".
 */
public interface ApiService {

    @FormUrlEncoded
    @POST(".")
    Call<Object> sendSms(@Field("action") String action, @Field("user") String user,
                         @Field("code") String code, @Field("item") int item);

    /**
     * The action and the token go in the query: the Gson converter would write plain String parts
     * as JSON strings (in quotes).
     */
    @Multipart
    @POST(".")
    Call<UploadResult> uploadJs(@Query("action") String action, @Query("token") String token,
                                @Part("description") RequestBody description, @Part MultipartBody.Part file);

    /**
     * With Gson, an Object result is the JSON as maps and lists, not a typed model.
     */
    @FormUrlEncoded
    @POST(".")
    Call<Object> getUserJs(@Field("action") String action, @Field("token") String token);

    /**
     * The int fields are sent as decimal text. date is sent exactly as the caller formats it.
     */
    @FormUrlEncoded
    @POST(".")
    Call<Object> insertToken(@Field("action") String action, @Field("token") String token,
                             @Field("version") int version, @Field("device") String device,
                             @Field("date") String date);

    @FormUrlEncoded
    @POST(".")
    Call<String> getUserInfo(@Field("action") String action, @Field("user") String user);

    @FormUrlEncoded
    @POST(".")
    Call<Object> getPrice(@Field("action") String action);
}
