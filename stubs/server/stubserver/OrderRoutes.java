/*
 * Part of the backend stand-in (see StubServer): bookings, payments and orders (the member's side of app/appointment and app/orderForm).
 */
package stubserver;

class OrderRoutes {

	private final StubServer server;

	OrderRoutes(StubServer server) {
		this.server = server;
	}
}
