/*
 * Lifecycle hooks that screen presenters implement: setup in initialize, then resume and pause.
 */
package cz.talsazo.myjablotron.mvp.presenter;

public abstract class Presenter
{

    public abstract void initialize();

    public abstract void resume();

    public abstract void pause();
}
