/*
 * Declares the backend's HTTP endpoints as a Retrofit service interface, so Retrofit builds the
 * implementation and resolves each relative path, such as users.php, against the base URL set when
 * the service is created. Each method returns a Call that sends nothing until it is executed or
 * enqueued. The reply body is mapped onto the response class whose @SerializedName keys match the
 * JSON. Most calls put their arguments in the query string. Login sends form fields, and upload
 * sends a body the caller builds.
 */
package com.nortenor.citybox.interfaces;

import com.nortenor.citybox.response.AddressResponse;
import com.nortenor.citybox.response.Confs;
import com.nortenor.citybox.response.ImageResponse;
import com.nortenor.citybox.response.KmlResponse;
import com.nortenor.citybox.response.LatLngResponse;
import com.nortenor.citybox.response.LoginResponse;
import com.nortenor.citybox.response.MunicipioResponse;
import com.nortenor.citybox.response.OcorrenciaResponse;
import com.nortenor.citybox.response.PontosResponse;
import com.nortenor.citybox.response.RegisterUserResponse;
import com.nortenor.citybox.response.SubcategoriaResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WebServer {

    /**
     * A null argument leaves that parameter out of the URL instead of sending an empty value.
     */
    @GET("users.php")
    Call<RegisterUserResponse> insertUser(
            @Query("id")String id,
            @Query("name_full")String name_full,
            @Query("user_email")String user_email,
            @Query("domain")String domain_url
    );

    @GET("mapconf.php")
    Call<Confs> getConfs(
            @Query("domain")String domain_url
    );

    @GET("coords.php")
    Call<KmlResponse> drawingKML(
            @Query("path") String path,
            @Query("city") String city
    );

    /**
     * FormUrlEncoded is required for Field parameters; the three values travel URL-encoded in the
     * request body rather than in the query string.
     */
    @FormUrlEncoded
    @POST("login.php")
    Call<LoginResponse> doLogin(
            @Field("username") String username,
            @Field("password") String password,
            @Field("domain") String domain
    );

    @GET("entidades.php")
    Call<MunicipioResponse> listMunicipalities();

    /**
     * idcat is an int, so it is sent as its decimal text, for example 7 becomes idcat=7.
     */
    @GET("catsub.php")
    Call<SubcategoriaResponse> doSubCat(
            @Query("database") String database,
            @Query("idcat") int idcat
    );

    /**
     * All twelve values go in the query string. The three int ids are sent as decimal text, and a
     * null String drops its parameter.
     */
    @GET("ocorrencia.php")
    Call<OcorrenciaResponse> doOcorrencia(
            @Query("titulo") String titulo,
            @Query("morada") String morada,
            @Query("descricao") String descricao,
            @Query("coords") String coords,
            @Query("foto") String foto,
            @Query("user") int user,
            @Query("idcat") int idcat,
            @Query("idsubcat") int idsubcat,
            @Query("domain") String domain,
            @Query("email_subcat") String emailSubcat,
            @Query("code") String code,
            @Query("email_user") String emailUser
    );

    /**
     * Both doubles are written with their full decimal text, for example lat=41.5&lng=-8.4.
     */
    @GET("municipio.php")
    Call<LatLngResponse> getmunicipio(
            @Query("lat") double lat,
            @Query("lng") double lng
    );

    @GET("pontos.php")
    Call<PontosResponse> getPontos(@Query("domain") String domain);

    @GET("address.php")
    Call<AddressResponse> getAddress(
            @Query("lat") double lat,
            @Query("lng") double lng
    );

    /**
     * The RequestBody is sent unchanged with its own content type, so the caller chooses the
     * encoding.
     */
    @POST("upload.php")
    Call<ImageResponse> uploadImage(@Body okhttp3.RequestBody request);
}
