package com.BrasaLin;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * An in-memory MongoDB server on this machine, for the tests and for trying the program's
 * MongoDB export: its address comes from the settings seismic.mongo.host and seismic.mongo.port
 * (the program's own client connects to the local default port).
 */
public class LocalMongoServer {

    public static MongoServer start() {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind(System.getProperty("seismic.mongo.host", "localhost"),
                Integer.getInteger("seismic.mongo.port", 27017));
        return server;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("MongoDB server ready");
        Thread.currentThread().join();
    }
}
