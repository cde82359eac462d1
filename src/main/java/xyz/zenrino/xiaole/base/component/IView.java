/*
 * Base view contract; ILaunchView extends it with its own callback.
 */
package xyz.zenrino.xiaole.base.component;

public interface IView {

    void showErrorPage();
}
