/*
 * Empty interface, implemented by HeaderFooterAdapter without requiring any methods.
 */
package ws.dyt.adapter.typed.base;

public interface FooterAware {
}
