// Stand-in for the Ignite client SDK's Version model; named in IIgniteService's signatures only.
package com.welsavel.ignite.cl.aidl.client.models;

public class Version {}
