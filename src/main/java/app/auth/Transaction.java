/*
 * Turns one server transaction object into an immutable Transaction. buildTransaction reads every
 * field, maps the type and status strings to codes, picks the policy through PolicyParser and
 * clears literal "null" URLs. It then hands all values to the constructor, which parses the expiry
 * and the timestamps. Any exception along the way, in buildTransaction or in the constructor,
 * makes buildTransaction return null, so a malformed entry yields null rather than an exception.
 */
package app.auth;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class Transaction extends AbstractTransaction {
  public final String backgroundUrl;
  public final Date createdAt;
  public final String currency;
  public final String documentId;
  public final Date expiresAt;
  public final int expiryTime;
  public final String headerText;
  /**
   * Derived from the final policy, after the NO_FP_AVAILABLE replacement.
   */
  public final UnmetRequirement policyErrorType;
  public final String iconUrl;
  public final String logoUrl;
  public final String merchant;
  public final String messageText;
  public final String paymentMethod;
  /**
   * The selected policy after adjustPolicy, or 3 when that policy's error type is NO_FP_AVAILABLE.
   */
  public final int policy;
  /**
   * The first entry of the parsed policy list, taken before any selection.
   */
  public final int primaryPolicy;
  public final String price;
  public final String providerName;
  /**
   * The whole source object, kept alongside the parsed fields.
   */
  public final JSONObject rawJson;
  public final String transactionId;
  public final int transactionType;
  public final String documentUrl;

  // statusType is accepted but not stored
  public Transaction(JSONObject json, int transactionType, int statusType, String transactionId, String headerText, String messageText, int policy, int primaryPolicy, String price, String currency, String paymentMethod, String merchant, String providerName, String iconUrl, String logoUrl, String backgroundUrl, String expiresAt, String expiryTime, String createdAt, UnmetRequirement errorType, String documentUrl, String documentId) {
    super();
    this.policyErrorType = errorType;
    this.transactionType = transactionType;
    this.rawJson = json;
    this.transactionId = transactionId;
    this.headerText = headerText;
    this.messageText = messageText;
    this.policy = policy;
    this.primaryPolicy = primaryPolicy;
    this.price = price;
    this.currency = currency;
    this.paymentMethod = paymentMethod;
    this.merchant = merchant;
    this.providerName = providerName;
    this.iconUrl = iconUrl;
    this.logoUrl = logoUrl;
    this.backgroundUrl = backgroundUrl;
    this.documentId = documentId;
    this.documentUrl = documentUrl;
    // A missing or non-numeric expiry_time throws NumberFormatException; buildTransaction then
    // skips the entry.
    this.expiryTime = Integer.parseInt(expiryTime);
    // The pattern expects a literal Z, and the UTC zone makes the text read as UTC. Text that
    // fails to parse gives a null date rather than an error.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    Date expiresDate;
    try {
      expiresDate = format.parse(expiresAt);
      new StringBuilder("Have : ").append(expiresDate);
    } catch (ParseException e) {
      expiresDate = null;
    }
    this.expiresAt = expiresDate;
    Date createdDate = null;
    try {
      Date parsedDate = format.parse(createdAt);
      new StringBuilder("Have : ").append(parsedDate);
      createdDate = parsedDate;
    } catch (ParseException e) {
    }
    this.createdAt = createdDate;
  }

  public static AbstractTransaction buildTransaction(JSONObject json) {
    try {
      StringBuilder logBuilder = new StringBuilder("buildTransaction() processing : ");
      logBuilder.append(json.toString()).toString();
      String transactionType = json.optString("transaction_type", null);
      int parsedTransactionType = 0;
      // Other or missing types map to 0; "payment" is 1 and "document" is 2.
      if ("payment".equals(transactionType)) {
        parsedTransactionType = 1;
      } else if ("document".equals(transactionType)) {
        parsedTransactionType = 2;
      }

      String statusStr = json.optString("status", null);
      // Only "pending" gives 0; every other value, or no value, gives -1.
      int statusType = -1;
      if ("pending".equals(statusStr)) {
        statusType = 0;
      }
      // These three default to an empty string when absent; the optional fields below default to
      // null.
      String txnId = json.optString("transaction_id");
      String headerText = json.optString("header");
      String messageText = json.optString("message");

      new StringBuilder("getPolicy(").append(json).append(")");

      Integer[] allPolicies = PolicyParser.parsePolicies(json);

      new StringBuilder("   policies: ").append(Arrays.toString(allPolicies));

      int acceptablePolicy = PolicyParser.selectPolicy(allPolicies);
      new StringBuilder("getFirstAcceptable: ").append(acceptablePolicy);

      int preferredPolicy = PolicyParser.adjustPolicy(PolicyParser.selectPolicy(allPolicies));
      new StringBuilder("preferedpolicy: ").append(preferredPolicy);

      // The selected policy is adjusted. When its error type is NO_FP_AVAILABLE, 3 is used
      // instead, and errorType below is taken from that final value.
      int adjustedPolicy = PolicyParser.adjustPolicy(PolicyParser.selectPolicy(allPolicies));
      if (PolicyParser.getErrorType(adjustedPolicy) == UnmetRequirement.NO_FP_AVAILABLE) {
        adjustedPolicy = 3;
      }

      Integer[] parsedPolicies = PolicyParser.parsePolicies(json);
      // An empty policy list throws ArrayIndexOutOfBoundsException, and a null first entry throws
      // on unboxing; the catch turns either into a null result.
      int primaryPolicy = parsedPolicies[0];
      UnmetRequirement errorType = PolicyParser.getErrorType(adjustedPolicy);
      String price = json.optString("price", null);
      String currency = json.optString("currency", null);
      String paymentMethod = json.optString("payment_method", null);
      String merchant = json.optString("merchant", null);
      String providerName = json.optString("service_provider_name", null);
      // Only the three image URLs go through nullIfNullString.
      String iconUrl = nullIfNullString(json.optString("icon", null));
      String logoUrl = nullIfNullString(json.optString("logo_url", null));
      String backgroundUrl = nullIfNullString(json.optString("bg_image_url", null));
      String expiryTime = json.optString("expiry_time", null);
      String expiresAt = json.optString("expires_at", null);
      String createdAt = json.optString("created_at", null);
      String documentUrl = json.optString("document_url", null);
      String documentId = json.optString("document_id", null);

      Transaction result = new Transaction(
        json,
        parsedTransactionType,
        statusType,
        txnId,
        headerText,
        messageText,
        adjustedPolicy,
        primaryPolicy,
        price,
        currency,
        paymentMethod,
        merchant,
        providerName,
        iconUrl,
        logoUrl,
        backgroundUrl,
        expiresAt,
        expiryTime,
        createdAt,
        errorType,
        documentUrl,
        documentId
      );
      return result;
    } catch (Exception jsonException) {
      StringBuilder errorLog = new StringBuilder("fromJSONObject: ");
      errorLog.append(jsonException.getMessage());
      return null;
    }
  }

  public static String nullIfNullString(String str) {
    // Matching ignores case, so "null", "NULL" and "Null" all become null; a null argument or any
    // other text is returned unchanged.
    if (str != null && str.equalsIgnoreCase("null")) {
      new StringBuilder("String was not fine, converting : ").append(str).append(" to null object").toString();
      return null;
    }
    return str;
  }
}
