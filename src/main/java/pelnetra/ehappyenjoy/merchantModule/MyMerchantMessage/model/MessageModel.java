package pelnetra.ehappyenjoy.merchantModule.MyMerchantMessage.model;

/**
 * 商户消息列表中的一条消息, with the same fields as a member's message.
 */
public class MessageModel extends pelnetra.ehappyenjoy.module.Mine.MyMessage.model.MessageModel {
}
