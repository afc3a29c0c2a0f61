/*
 * Part of the backend stand-in (see StubServer): the browsing paths: merchants, activities, photos, comments, follows, search.
 */
package stubserver;

class BrowseRoutes {

	private final StubServer server;

	BrowseRoutes(StubServer server) {
		this.server = server;
	}
}
