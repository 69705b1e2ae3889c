/*
 * Holds the HTTP status codes the SDK compares against; each code sits in a private var that only
 * this object could change, exposed through a read-only getter that reads it on every access.
 */
package evtavio.ads

/**
 * class contains Network request status codes
 */
object HttpStatus {

    val notFound: Int
        get() = NOT_FOUND

    private var NOT_FOUND = 404

    val tooManyRequests: Int
        get() = TOO_MANY_REQUESTS

    private var TOO_MANY_REQUESTS = 429

    val unauthorized: Int
        get() = UNAUTHORIZED

    private var UNAUTHORIZED = 401

    val badRequest: Int
        get() = BAD_REQUEST

    private var BAD_REQUEST = 400

    val noContent: Int
        get() = NO_CONTENT

    private var NO_CONTENT = 204

    val ok: Int
        get() = OK

    private var OK = 200

    val created: Int
        get() = CREATED

    private var CREATED = 201

}
