/*
 * Part of the backend stand-in (see StubServer): the member's own pages: points, cards, messages, invites, partners, signed shops.
 */
package stubserver;

class MineRoutes {

	private final StubServer server;

	MineRoutes(StubServer server) {
		this.server = server;
	}
}
