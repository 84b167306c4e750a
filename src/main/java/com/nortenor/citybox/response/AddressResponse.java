/*
 * Reply of address.php: a status string and the results value, held as one string.
 */
package com.nortenor.citybox.response;

import com.google.gson.annotations.SerializedName;

public class AddressResponse {
    @SerializedName("status")
    public String status;

    @SerializedName("results")
    public String result;
}
