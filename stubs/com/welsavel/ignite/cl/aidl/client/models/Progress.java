// Stand-in for the Ignite client SDK's Progress model; named in IIgniteService's signatures only.
package com.welsavel.ignite.cl.aidl.client.models;

public class Progress {}
