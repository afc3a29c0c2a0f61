package pelnetra.ehappyenjoy.module.HomePage.hgridview;

/**
 * Presenter that routes a UI event, identified by its source and a position, to whatever handles
 * it.
 */
public interface IDrawerPresenter {
	public void dispatchEvent(int eventFrom, int position);

    public IDrawerPresenter getInstance();
}
