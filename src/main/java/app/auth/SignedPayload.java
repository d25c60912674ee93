package app.auth;

/**
 * Holds a confirmation payload and the protected digest sent with it to the server.
 */
public final class SignedPayload
    extends AbstractTransaction.TransactionHandle
{
    public final byte[] payload;
    public final byte[] signature;

    /**
     * Initializes a pair containing data to be sent to the authn server.
     *
     * @param payload the data to be sent to the server, stored in UTF-8 encoding
     *
     * @param signature the protected digest of the payload
     */
    public SignedPayload(Transaction transaction, byte[] payload, byte[] signature)
    {
        // The transaction argument is not stored; only payload and signature are kept, as the
        // given arrays.
        super();
        this.payload = payload;
        this.signature = signature;
    }

}
