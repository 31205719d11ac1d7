package com.dordeno.yulin.standin;

/**
 * One job area of the stand-in server (see StandInServer): a public class with a public no-argument
 * constructor in package com.dordeno.yulin.standin.modules. The server finds it there by itself.
 */
public interface Module {

    /** Registers the module's acts: server.on("Mod/act", call -> ...). */
    void register(StandInServer server);

    /** Fills the module's tables with its own first data; called once per store. */
    default void seed(StandInServer server, Store store) {
    }

    /** An act: reads the call, works on the store, answers a Reply (or data), or throws ApiError. */
    @FunctionalInterface
    interface Act {
        Object handle(Call call) throws ApiError;
    }
}
