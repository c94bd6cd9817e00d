/*
 * Pairs a color and a drawable resource with an upper bound value, all set by the constructor.
 */
package cz.talsazo.myjablotron.model;

public class BackgroundLevel  {
       public int color;
       public int drawableResource;
       public int maxValue;

       public BackgroundLevel(int color, int drawableResource, int maxValue) {
           this.color = color;
           this.drawableResource = drawableResource;
           this.maxValue = maxValue;
       }

}
