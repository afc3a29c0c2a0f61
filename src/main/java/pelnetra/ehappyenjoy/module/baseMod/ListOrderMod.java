/*
 * Plain holder pairing a sort option's data index with its display text, set and read through
 * getters and setters with no checks or defaults.
 */
package pelnetra.ehappyenjoy.module.baseMod;

/**
 * 列表排序选项
 */
public class ListOrderMod {
    String orderIndex; //数据索引
    String orderText;// 显示文本

    public String getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(String orderIndex) {
        this.orderIndex = orderIndex;
    }

    public String getOrderText() {
        return orderText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }
}
