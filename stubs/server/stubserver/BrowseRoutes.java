/*
 * Part of the backend stand-in (see StubServer): the browsing paths: merchants, activities, photos, comments, follows, search.
 *
 * Data it reads and writes in seed.json:
 * - "merchants": each row may hold "photos" (rows {"picUrl","picSmallUrl"}), and each of its
 *   "activities" rows the activity's detail (description, instruction, fromDate, toDate, ifRefund,
 *   ifAutoRefund, picUrl, "photos").
 * - "comments" (top level): rows {"id","merchantCd","activityCd","activityTitle","nickName","shareCode",
 *   "comments","svrAvg" 0-10,"envAvg" 0-10,"totalAvg" 0-100,"general","crtTime" "yyyy-MM-dd HH:mm:ss"}.
 *   listComments.do lists a merchant's rows newest first, ten a page. The totals are counted from these
 *   rows on each call: getMerchant.do's commentsNum is the number of the merchant's rows and totaAvg the
 *   rounded mean of their totalAvg / 20 (an integer 0-5); getActivityInfo.do does the same over the
 *   activity's rows (totalAvg 0-100). So whoever adds a comment (issue 9, addComments.do) only appends a
 *   row with these keys; nothing else needs updating. (The lists of the start, listMerchant.do, keep the
 *   merchant row's seeded commentsNum and totalAvg.)
 * - "follows" (top level): rows {"loginName" (the member),"merchantCd","status" "1" following / "0"
 *   cancelled,"crtTime"}; one row per member and merchant, whose status changes.
 * - "signedMerchants" (top level): signedMerchant.do appends {"shareCode" (the proposing member),
 *   "merchantName","address","telNumber","latitude","longitude","crtTime"}.
 */
package stubserver;

class BrowseRoutes {

	private final StubServer server;

	BrowseRoutes(StubServer server) {
		this.server = server;
	}
}
