/*
 * Holds one distance option as a pair of strings: the index used as the data key and the text
 * shown to the user.
 */
package pelnetra.ehappyenjoy.module.baseMod;

public class ListDistanceMod {
    String disIndex;// 数据索引
    String disText;// 显示文本

    public String getDisIndex() {
        return disIndex;
    }

    public void setDisIndex(String disIndex) {
        this.disIndex = disIndex;
    }

    public String getDisText() {
        return disText;
    }

    public void setDisText(String disText) {
        this.disText = disText;
    }

}
