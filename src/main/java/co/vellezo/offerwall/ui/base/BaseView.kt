/*
 * Gives a view a settable presenter of type T; DefaultOfwDetailPresenter assigns itself here.
 */
package co.vellezo.offerwall.ui.base

interface BaseView<T> {
    var presenter: T
}
