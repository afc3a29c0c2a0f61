/*
 * Part of the backend stand-in (see StubServer): the merchant's side (app/merchant2).
 */
package stubserver;

class MerchantRoutes {

	private final StubServer server;

	MerchantRoutes(StubServer server) {
		this.server = server;
	}
}
