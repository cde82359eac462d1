/*
 * Holds the view and model a presenter works with; setModle lets a subclass supply its model after
 * calling the one-argument constructor.
 */
package xyz.zenrino.xiaole.base.component;

public abstract class BasePresenter {

    private IView view;
    private IModle modle;


    public BasePresenter(IView view)
    {
        this.view = view;
    }

    public BasePresenter(IModle modle,IView view)
    {
        this.modle = modle;
        this.view = view;
    }


    public void setModle(IModle modle) {
        this.modle = modle;
    }
}
