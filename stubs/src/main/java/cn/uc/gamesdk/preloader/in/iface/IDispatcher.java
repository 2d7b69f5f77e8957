// Stand-in for the UC game SDK preloader (the host program that loads the SDK's plug-ins):
// the type a plug-in's Dispatcher is handed back to the preloader as.
package cn.uc.gamesdk.preloader.in.iface;

public interface IDispatcher {
}
