package pelnetra.ehappyenjoy.frame.widget.swipemenulistview;

/**
 * 
 * Can invoke to create menu for each item
 *
 */
public interface SwipeMenuCreator {

    /**
     * Called for each list item to fill its swipe menu.
     */
    void create(SwipeMenu menu);

}
