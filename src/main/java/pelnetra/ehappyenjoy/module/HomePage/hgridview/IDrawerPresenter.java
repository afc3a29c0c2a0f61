package pelnetra.ehappyenjoy.module.HomePage.hgridview;

/**
 * Presenter that DrawerHScrollView tells of a page change, with the number of pages and the page
 * now shown.
 */
public interface IDrawerPresenter {
	public void dispatchEvent(int totalPages, int currentPage);

    public IDrawerPresenter getInstance();
}
