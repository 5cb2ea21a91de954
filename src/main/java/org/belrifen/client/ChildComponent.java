/*
 * Lays out a tree of service components on a graphic panel, starting from one XML element. The
 * element's XML text is used as a key into preloaded service metadata. When metadata exists, a
 * child ServiceComponent is created or reused under the given component, positioned, and used to
 * resize the panel. Unless nesting is hidden, the method then builds a handle for each child
 * service and recurses on it depth-first. Each nested level is drawn with the panel's background
 * colour shifted while its children are processed.
 */
package org.belrifen.client;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

import org.jlog2.Logger;
import org.jlog2.LoggerHandler;
import org.jlog2.exception.ExceptionHandler;
import org.calvelin.call.Handle;
import org.calvelin.meta.ServiceMeta;
import org.melrafen.abs.Element;
import org.melrafen.model.XmlHandler;

public class ChildComponent
{
  private static Logger logger = LoggerHandler.getLogger( ChildComponent.class.getName() );

  // turn debug on for some code
  static
  {    
    //
    // the actual debug output is switched by the doDebug method
    //
    logger.setDebug(true);
  }

  /**
   * Returns false for every key, so each guarded log call is skipped even though the static block
   * turns debug on for the logger.
   */
  private boolean doDebug( String checkkey )
  {
      return false;
  }

  public void configureChildLevel( GraphicPanel parentComponent,
        ServiceComponent component, HashMap<String,ServiceMeta> serviceMetas,
        HashMap<String,ServiceComponent> childComponents,
        HashMap<String,int[]> verticalLinks, HashMap<String,ArrayList<String>> replicatedServices,
        ArrayList<String> replicatedServicesKeyOrder, 
        Element element,
        int verticalLinkGapIndex,
        boolean growDown ) throws Exception
  {
    try
    {  
      String key = XmlHandler.xmlToString( element );
      //
      // get the pre loaded meta data
      //
      ServiceMeta meta = serviceMetas.get( key );
      //
      // is this meta null ? 
      //
      if ( meta != null )
      {
        //
        // keep the key
        //
      }
      else
      {
        key = null;
      }
  
      int newComponentLeftPosition =
            component.getHorizontalChildGap();
  
      // The child's top is the vertical gap plus the parent component's height; for example, a gap
      // of 10 and a height of 40 give a top of 50, just below the parent.
      int top = component.getVerticalChildGap( key ) +
          component.componentHeight;
  
      if ( doDebug( "d8edc800-55cc" ) )
      LoggerHandler.logMessage( logger, "Info", "configureChildLevel", 
            "key: "+key );
  
      if ( null != key )
      {
        ServiceComponent nextLevelComponentNew = null;
        ServiceComponent nextLevelComponent;
        // Existing children are looked up by meta.uuid, while the shared childComponents map is
        // keyed by the XML text. A reused child is only moved, never added again.
        if ( ! component.getChildComponents().containsKey( meta.uuid ) )
        {
          //
          // create the panel to display the service in the network
          //
          nextLevelComponentNew =
                new ServiceComponent( meta.uuid, meta, null, parentComponent.backgroundColour,
                Color.GRAY, parentComponent.getBackground(), parentComponent.factor, component, parentComponent );
          nextLevelComponent = nextLevelComponentNew;
          component.addChildComponent( nextLevelComponentNew );
            //
            // add to the hash table
            //
            childComponents.put( key, nextLevelComponentNew );
            //
            // set the location
            //
            nextLevelComponentNew.setLocation(
                  newComponentLeftPosition, top);
        }
        else 
        {
          //
          // get the component for the key
          //
          nextLevelComponent = component.getChildComponents().get( meta.uuid );
            //
            // set the location
            //
            nextLevelComponent.setLocation(
                  newComponentLeftPosition, top);
        }
        
        //
        // link component(s) to the parent if appropriate
        //
        if ( growDown )
        {
                // Recursive calls pass growDown as false, so only the first level writes its y
                // position into the vertical link gap slot.
                parentComponent.setVerticalLinkGap( verticalLinkGapIndex,
                      nextLevelComponent.getLocation().y );
        }
        
        // resize the parent panel
        parentComponent.resizeForm( nextLevelComponent );

        //
        // get the child service uris
        //
  
        ArrayList childArrayList =
            meta.getChildServices();
        
        // When hideNested is set, child services are not visited and no colour shift happens.
        if ( ! parentComponent.hideNested )
        {      
          ArrayList serviceUriList = childArrayList;
          //
          // run through the networks children
          //
          if ( serviceUriList.size() > 0 )
          {
            // shift the background colour for the nested level
            parentComponent.backgroundColour =
                  parentComponent.setComponentBackgroundColor(
                  parentComponent.bRed + 42,
                  parentComponent.bGreen + 42,
                  parentComponent.bBlue );
          }
  
          // Each child handle is the child's key appended to this service's URI, with any C
          // attribute removed. A new instance then recurses with nextLevelComponent as the parent,
          // so grandchildren are finished before the next sibling.
          for ( int i = 0; i < serviceUriList.size(); i++ )
          {
            // the key of the child service
            String test = (String) serviceUriList.get( i );
            //
            // build the child's element from the parent's service uri
            //
            Element elementNew = 
              Handle.addToHandle( meta.serviceUri, 
                            Handle.asHandleElement( test ));
            //
            // remove any C attributes
            //
            elementNew.removeAttribute( "C" );
            if ( doDebug( test ) )
            LoggerHandler.logMessage( logger, "Info", 
                  "configureNextChildLevel", "next child: next key: "+ test );
            
            ChildComponent asc = new ChildComponent();
            asc.configureChildLevel ( parentComponent, nextLevelComponent,
                serviceMetas, childComponents, verticalLinks, replicatedServices,
                replicatedServicesKeyOrder,
                elementNew,
                verticalLinkGapIndex, false );
          }
          // Applies the opposite 42 shift to red and green once every child has been handled,
          // under the same non-empty condition as the earlier shift.
          if ( serviceUriList.size() > 0 )
          {
            // restore the background colour
            parentComponent.backgroundColour = parentComponent
                    .setComponentBackgroundColor(
                    parentComponent.bRed - 42,
                    parentComponent.bGreen - 42,
                    parentComponent.bBlue);
          }
        }
      }
    }
    catch ( Exception exception )
    {
      // Any failure, including one raised by a nested level, is passed to ExceptionHandler, and
      // whatever exception it returns is thrown.
      throw ExceptionHandler.handleException(
            logger, "Error", 
            "configureNextChildLevel",
            "error drawing the next network level", exception );
    }
    
    if ( doDebug( "d8edc800-55cc" ) )
    LoggerHandler.logMessage( logger, "Info", "configureNextChildLevel", 
          "drawNextChildLevel exit" );
  }
}
