/*
 * Wraps a transaction and a confirmation flag so they can travel in an Android Parcel.
 * writeToParcel writes the transaction's fields as one JSON string, followed by the flag as "true"
 * or "false". CREATOR reads both strings back and rebuilds the transaction through
 * Transaction.buildTransaction. The getters and toString read fields by casting the wrapped object
 * to Transaction. Dates are written as UTC timestamps with milliseconds.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransactionInfo implements Parcelable{

    public static final Parcelable.Creator<TransactionInfo> CREATOR =
            new Parcelable.Creator<TransactionInfo>() {
                /**
                 * Create a TransactionInfo instance from parcel
                 *
                 * @param parcel the parcel
                 * @return TransactionInfo
                 */
                public TransactionInfo createFromParcel(Parcel parcel) {
                    // The reads follow the order writeToParcel wrote in: the JSON string first,
                    // the flag second.
                    String transactionJson = parcel.readString();
                    String confirmationRequired = parcel.readString();
                    // Only the exact string true sets the flag. Null or any other text gives
                    // false.
                    boolean requiresConfirmation = confirmationRequired != null && confirmationRequired.equals("true");
                    AbstractTransaction transaction = null;
                    try {
                        // A malformed JSON string leaves transaction null, and the two-argument
                        // constructor then throws IllegalArgumentException.
                        transaction = Transaction.buildTransaction(new JSONObject(transactionJson));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The two-argument constructor is used so that the restored confirmation flag
                    // is kept.
                    return new TransactionInfo(transaction, requiresConfirmation);
                }

                /**
                 * Create an array of TransactionInfo instances
                 *
                 * @param size the size of the TransactionInfo array
                 * @return an array of TransactionInfo instances
                 */
                public TransactionInfo[] newArray(int size) {
                    return new TransactionInfo[size];
                }
            };
    public final AbstractTransaction transaction;
    public final boolean requiresConfirmation;

    /**
     * Confirmation defaults to false. Unlike the two-argument constructor, this one does not check
     * for a null transaction.
     */
    public TransactionInfo(AbstractTransaction transaction) {
        this.transaction = transaction;
        this.requiresConfirmation = false;
    }

    public TransactionInfo(AbstractTransaction transaction, boolean confirmationRequired) {
        // A null transaction is rejected here, and this is where a failed parcel parse shows up.
        if (transaction != null) {
            this.transaction = transaction;
            this.requiresConfirmation = confirmationRequired;
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Formats a date as a UTC timestamp with milliseconds.
     *
     * @param dateTime The dateTime to be formatted
     * @return a String representation of the dateTime
     */
    public static String formatUtcTimestamp(Date dateTime) {
        // The quoted Z is literal text, so it matches the output only because the zone is set to
        // UTC on the next line. The UK locale fixes the digits and symbols used.
        SimpleDateFormat utcTimestampFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.UK);
        utcTimestampFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return utcTimestampFormatter.format(dateTime);
    }

    /**
     * Get background image url
     *
     * @return background image url
     */
    public String getBackgroundImageUrl() {
        // All getters cast to Transaction; any other AbstractTransaction type throws
        // ClassCastException.
        return ((Transaction) transaction).backgroundUrl;
    }

    /**
     * Get header text
     *
     * @return header text
     */
    public String getHeader() {
        return ((Transaction) transaction).headerText;
    }

    /**
     * Get identifier
     *
     * @return identifier
     */
    public String getId() {
        return ((Transaction) transaction).transactionId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Get logo image url
     *
     * @return logo image url
     */
    public String getLogoUrl() {
        return ((Transaction) transaction).logoUrl;
    }

    /**
     * Prints transaction details
     */
    @Override
    public String toString() {
        // String concatenation turns each null field into the text null.
        return "ID: " + ((Transaction) transaction).transactionId +
                ", Type: " + ((Transaction) transaction).transactionType +
                ", Background image url: " + ((Transaction) transaction).backgroundUrl +
                ", Created at: " + ((Transaction) transaction).createdAt +
                ", Currency: " + ((Transaction) transaction).currency +
                ", Expiry time: " + ((Transaction) transaction).expiryTime +
                ", Expires at: " + ((Transaction) transaction).expiresAt +
                ", Header: " + ((Transaction) transaction).headerText +
                ", Icon url: " + ((Transaction) transaction).iconUrl +
                ", Logo url: " + ((Transaction) transaction).logoUrl +
                ", Service provider name: " + ((Transaction) transaction).providerName +
                ", Merchant: " + ((Transaction) transaction).merchant +
                ", Message: " + ((Transaction) transaction).messageText +
                ", Payment method: " + ((Transaction) transaction).paymentMethod +
                ", Policy: " + ((Transaction) transaction).policy +
                ", Policy error type: " + ((Transaction) transaction).policyErrorType +
                ", Price: " + ((Transaction) transaction).price;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        try {
            // Policy codes 1, 2, 3, 4 and 7 map to names; any other value is written as an empty
            // string.
            int policy = ((Transaction) transaction).policy;
            // CREATOR passes this exact JSON to Transaction.buildTransaction, so these keys make
            // up the parcel format. org.json's put removes a key when it is given a null value, so
            // null fields are left out.
            JSONObject transactionJson = new JSONObject()
                    .put("transaction_id", ((Transaction) transaction).transactionId)
                    .put("header", ((Transaction) transaction).headerText)
                    .put("message", ((Transaction) transaction).messageText)
                    .put("price", ((Transaction) transaction).price)
                    .put("payment_method", ((Transaction) transaction).paymentMethod)
                    .put("merchant", ((Transaction) transaction).merchant)
                    .put("service_provider_name", ((Transaction) transaction).providerName)
                    .put("icon", ((Transaction) transaction).iconUrl)
                    .put("logo_url", ((Transaction) transaction).logoUrl)
                    .put("bg_image_url", ((Transaction) transaction).backgroundUrl)
                    .put("expiry_time", ((Transaction) transaction).expiryTime)
                    .put("expires_at", formatUtcTimestamp(((Transaction) transaction).expiresAt))
                    .put("created_at", formatUtcTimestamp(((Transaction) transaction).createdAt))
                    .put("document_url", ((Transaction) transaction).documentUrl)
                    .put("document_id", ((Transaction) transaction).documentId)
                    .put("confirmation_policy",
                            policy == 1 ? "prilarix_tap" : policy == 2 ? "prilarix_swipe" :
                                    policy == 3 ? "prilarix_pin" : policy == 4 ? "prilarix_fp" :
                                            policy == 7 ? "prilarix_pin_or_osbio" : "");
            // The JSON is written before the flag, matching the read order in createFromParcel.
            parcel.writeString(transactionJson.toString());
            // The flag is written as a string and read with readString, and only the text true
            // restores it as set.
            parcel.writeString(requiresConfirmation ? "true" : "false");
        } catch (JSONException e) {
            // nothing is written on failure
        }
    }

}
