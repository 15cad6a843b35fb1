package com.ny33333.longjiang.shijian.beans;

import java.io.Serializable;

/**
 * Details of a lucky draw (see LuckydrawData); nothing reads them yet.
 */
public class DrawData implements Serializable {
}
