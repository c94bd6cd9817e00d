/*
 * Package-private base view that only exposes the host's package name.
 */
package cz.talsazo.myjablotron.mvp.view;

interface ActivityView {

    String getPackageName();
}
