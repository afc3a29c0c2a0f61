/*
 * Part of the backend stand-in (see StubServer): bookings, payments and orders (the member's side of app/appointment and app/orderForm).
 *
 * The rows this file writes, shared with the merchant's side (MerchantRoutes reads them and changes their status):
 *
 * data "appointments", one row per booking (submitAppointment.do):
 *   bookCd, loginName (the member), shareCode, nickName, phonenumber (the member's), merchantCd, merchantName,
 *   telNumber, address (the merchant's), logoUrl (the merchant's, relative: answer httpUrl = server.url() beside it),
 *   activityCd, activityTitle, bookTime ("yyyy-MM-dd HH:mm:ss"), bookCount, remark,
 *   isStatus, StatusTxt (so spelled), updateTime (the cancel time, "" until then),
 *   memberCancelRemark, merchantCanclRemark (so spelled; "" unless that side cancelled).
 *   isStatus, a string (SubscribeListAdapter, MerchantSubscribeListAdapter and both detail screens read it):
 *     "0" 待确认 booked, waiting (grey badge pic_nosf); "1" 已确认 (green pic_oksf; no call of the app sets it);
 *     "4" 已取消 cancelled by the member (escAppointment.do) or the merchant (merchant2/escAppointment.do),
 *     with updateTime and the canceller's remark set; the detail screens then hide their buttons.
 *   deleteAppointment.do removes the row.
 *
 * data "orders", one row per payment (submitMyOrderForm.do):
 *   orderFormCd and orderformCd (the same code; the lists read the lower-case f), confirmCd, loginName (the member),
 *   shareCode, nickName, phoneNumber (the member's), merchantCd, merchantName, telNumber, address (the merchant's),
 *   activityCd, activityTitle, activityLogoUrl (relative: answer httpUrl = server.url() beside it),
 *   orderFormType "1", orderFormTime and orderFormSumitTime ("yyyy-MM-dd HH:mm:ss"), amount and totalAmount (the price),
 *   offsetScore (whole points taken off), actualAmount (cash left to pay), memberBackNow, cashierBackNow,
 *   partnerBackNow, agentBackNow, paymentSum (all strings, "0.00" style), isStatus, statusTxt,
 *   report, reportPic (the member's complaint, "" until reportOrderForm.do).
 *   isStatus, a string (OrderListAdapter, MerchantOrderListAdapter, OrderDetailAT, MerchantOrderDetailAT read it):
 *     "0" 未消费 paid, not yet consumed (weichuli badge; the member may complain; the merchant confirms it with
 *         confirmCd, from the detail or by scanning the QR "orderFormCd,confirmCd");
 *     "1" 已消费 consumed, confirmed by the merchant (yichuli badge; the member may evaluate);
 *     "55" 已投诉 complained about by the member (icon_jubao badge; reportOrderForm.do sets it).
 *   deleteOrderForm.do removes the row.
 */
package stubserver;

class OrderRoutes {

	private final StubServer server;

	OrderRoutes(StubServer server) {
		this.server = server;
	}
}
