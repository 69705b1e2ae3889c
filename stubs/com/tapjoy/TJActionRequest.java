// Stand-in for a Tapjoy action request (ad service): passed to purchase and reward requests, which the stand-in
// placements never make.
package com.tapjoy;

public interface TJActionRequest {
}
