// Stand-in for the UID2 client's identity status (ad-identity service): no identity yet, or a token established.
package com.uid2.data;

public enum IdentityStatus {
    NO_IDENTITY, ESTABLISHED
}
