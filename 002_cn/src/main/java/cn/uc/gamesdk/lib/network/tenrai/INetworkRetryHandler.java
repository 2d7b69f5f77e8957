/*
 * Contract for retrying a URL: the handler supplies candidate addresses and IClient.tryThis
 * reports whether each attempt succeeded.
 */
package cn.uc.gamesdk.lib.network.tenrai;

public interface INetworkRetryHandler {

    public interface IClient {
        /**
         * 使用一个service尝试去访问，失败则返回false
         */
        public boolean tryThis(String service);
    }

    /**
     * 该URL需要进行重试，通过IClient去访问
     *
     * @param url
     * @param client
     */
    public void tryAgain(String url, IClient client);
}
